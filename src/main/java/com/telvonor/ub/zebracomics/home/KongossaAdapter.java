/*
 * Lists kongossa items as cards with a name, description, image and icon, and opens a detail
 * screen when the image, name or icon of an item is tapped. openDetail turns the item into Gson
 * JSON for KongossaFragment2, and showFragment pushes it, which needs the context to be a
 * HomeActivity. The icon shows an eye when the item's PDF already exists in app storage and a
 * download arrow otherwise. setKongossa swaps the whole list and redraws it.
 */
package com.telvonor.ub.zebracomics.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvonor.ub.zebracomics.HomeActivity;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.connectivity.AppUtils;
import com.telvonor.ub.zebracomics.fragments.KongossaFragment2;
import com.telvonor.ub.zebracomics.model.Kongossa;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class KongossaAdapter extends RecyclerView.Adapter<KongossaAdapter.KongossaViewHolder> {
    private List<Kongossa> kongossa;
    private Context context;
    public KongossaAdapter(Context context, List<Kongossa> kongossa){
        this.context = context;
        this.kongossa = kongossa;
    }
    /**
     * Replaces the content of fragment_container and adds the change to the back stack so Back
     * returns to the list; a null fragment is ignored.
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
     * The list is held by reference, and every visible row is rebound.
     */
    public void setKongossa(List<Kongossa> kongossa){
        this.kongossa = kongossa;
        notifyDataSetChanged();
    }
    /**
     * The whole item goes through Gson, so every field it serializes reaches the detail screen as
     * a String under "kongossa".
     */
    private void openDetail(Kongossa k){
        Bundle bundle = new Bundle();
        String jsonKongossa = new Gson().toJson(k);
        bundle.putSerializable("kongossa",jsonKongossa);
        Fragment fragment = new KongossaFragment2();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }
    @Override
    public void onBindViewHolder(KongossaViewHolder holder, int position) {
        Kongossa k = kongossa.get(position);
        holder.name.setText(k.getName());
        holder.description.setText(k.getDescription());
        // Three views share one action. The listeners are set again on every bind, so a recycled
        // row opens its current item.
        holder.image.setOnClickListener(v->{
            openDetail(k);
        });
        holder.name.setOnClickListener(v->{
            openDetail(k);
        });
        holder.downloadIcon.setOnClickListener(v->{
            openDetail(k);
        });
        // an already downloaded pdf shows the eye icon instead of the download icon
        if(AppUtils.fileExists(context.getFilesDir().getAbsolutePath() + "/kongossa/" + k.getId() + ".pdf")) {
            holder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_eye));
        } else {
            // A row reused from a downloaded item gets the download icon back.
            holder.downloadIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_download));
        }
        // fit() with centerCrop fills the image view; home_banner shows while loading and on
        // failure.
        RequestCreator requestCreator = Picasso.with(context).load(k.getImage());
        requestCreator.placeholder(R.drawable.home_banner);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.error(R.drawable.home_banner);
        requestCreator.into(holder.image);
    }
    @NonNull
    @Override
    public KongossaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kongossa_card, parent, false);
        return new KongossaViewHolder(view);
    }
    @Override
    public int getItemCount(){
        return kongossa.size();
    }
    public static class KongossaViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView description;
        public ImageView image;
        public ImageView downloadIcon;
        private KongossaViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.kongossa_image);
            name = view.findViewById(R.id.kongossa_name);
            description = view.findViewById(R.id.kongossa_description);
            downloadIcon = view.findViewById(R.id.kongossa_download);
        }
    }
}
