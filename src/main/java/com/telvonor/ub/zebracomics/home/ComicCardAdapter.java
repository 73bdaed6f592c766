/*
 * Binds each comic in a list to a card that shows its rating, issue count, cover and a favourite
 * heart, and opens the comic's issues when the cover is tapped. Each bind reads the favourite
 * state from the database. It then installs a checkbox listener that writes changes back, so the
 * heart and the stored favourites stay in step. setComics swaps the whole list and redraws every
 * row. Navigation goes through showFragment, which needs the context given to the constructor to
 * be a HomeActivity.
 */
package com.telvonor.ub.zebracomics.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.HomeActivity;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.dao.FavouriteDao;
import com.telvonor.ub.zebracomics.database.ZebraComicDatabase;
import com.telvonor.ub.zebracomics.fragments.IssuesFragment;
import com.telvonor.ub.zebracomics.model.Comic;
import com.telvonor.ub.zebracomics.model.Progress;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ComicCardAdapter extends RecyclerView.Adapter<ComicCardAdapter.ComicViewHolder> {
    private List<Comic> comics;
    private Context context;
    /**
     * Obtained once from the context in the constructor and shared by every bind for favourite
     * lookups and writes.
     */
    private ZebraComicDatabase database;
    public ComicCardAdapter(Context context, List<Comic> comics){
        this.context = context;
        this.comics = comics;
        database = ZebraComicDatabase.getDatabase(context);
    }
    /**
     * Replaces whatever sits in fragment_container and pushes the change on the back stack, so
     * Back returns to this list. A null fragment is ignored, and a context that is not a
     * HomeActivity throws ClassCastException here.
     */
    private void showFragment(Fragment newFragment) {
        if (newFragment != null) {
            FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, newFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
    /**
     * The list is held by reference, not copied; notifyDataSetChanged rebinds every visible row.
     */
    public void setComics(List<Comic> comics){
        this.comics = comics;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ComicViewHolder holder, int position) {
        Comic comic = comics.get(position);
        // The rating arrives as text, so a null or non-numeric value throws here; "4.5" shows four
        // and a half stars.
        holder.ratingBar.setRating(Float.parseFloat(comic.getRating()));
        holder.issueCount.setText("#"+comic.getIssueCount());
        // drop the listener of a recycled holder so restoring the state does not trigger it
        holder.favourite.setOnCheckedChangeListener(null);
        // Queried on every bind, so the heart reflects the database rather than any state left in
        // the recycled view.
        boolean fav = database.getComicDao().isFavourite(comic.getId());
        if(fav) {
            holder.favourite.setChecked(true);
            holder.favourite.setBackgroundResource(R.drawable.filled_heart);
        } else {
            holder.favourite.setChecked(false);
            holder.favourite.setBackgroundResource(R.drawable.empty_heart);
        }

        // Checking stores a Progress row that carries only the comic id; unchecking deletes the
        // favourite rows for that id. The heart drawable is swapped here too, because the checkbox
        // shows its state through its background.
        holder.favourite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                FavouriteDao favouriteDao = database.getFavouriteComicDao();
                Progress progress = new Progress();
                progress.setComicId(comic.getId());
                favouriteDao.insert(progress);
                holder.favourite.setBackgroundResource(R.drawable.filled_heart);
            }else{
                database.getFavouriteComicDao().deleteByComicId(comic.getId());
                holder.favourite.setBackgroundResource(R.drawable.empty_heart);
            }
        });
        holder.thumbnail.setOnClickListener( view -> {
            // The comic is rebuilt field by field, turned into JSON with Gson and handed to
            // IssuesFragment as a String under the "comic" key.
            Comic comicCopy = new Comic(comic.getId(), comic.getTitle(), comic.getSlug(), comic.getImage(), comic.getCategory(), comic.getDescription(), comic.getRating(), comic.getIssueCount(), comic.getCreatedAt(), comic.getUpdatedAt());
            Bundle bundle = new Bundle();
            String jsonComic = new Gson().toJson(comicCopy);
            bundle.putSerializable("comic",jsonComic);
            Fragment fragment = new IssuesFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        });
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        // Picasso shows home_banner while the cover loads and again if loading fails; fit() scales
        // the image to the thumbnail's measured size.
        RequestCreator requestCreator = Picasso.with(context).load(comic.getImage());
        requestCreator.placeholder(R.drawable.home_banner);
        requestCreator.fit();
        requestCreator.error(R.drawable.home_banner);
        requestCreator.into(holder.thumbnail);
    }
    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_card, parent, false);
        return new ComicViewHolder(view);
    }
    @Override
    public int getItemCount(){
        return comics.size();
    }
    static class ComicViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        TextView issueCount;
        CheckBox favourite;
        ImageView thumbnail;
        private ComicViewHolder(View view){
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            ratingBar = view.findViewById(R.id.comic_rating);
            issueCount = view.findViewById(R.id.issue_count);
            favourite = view.findViewById(R.id.favourite);
        }
    }
}
