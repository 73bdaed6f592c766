/*
 * Shows five FAQ entries as expandable sections, with the fifth answer rendered from HTML in a
 * string resource. The fragment itself is the click listener for all five expand buttons. onClick
 * expands the clicked button's section and collapses the other four, so at most one answer is open
 * after a click.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.text.HtmlCompat;

import com.telvonor.ub.zebracomics.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class FaqFragment extends Fragment implements View.OnClickListener {


    /**
     * Kept as fields because onClick runs after onCreateView and needs all five layouts.
     */
    private ExpandableLayout faqLayout1, faqLayout2, faqLayout3, faqLayout4, faqLayout5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireActivity().setTitle(getResources().getString(R.string.faq));
        View viewRoot = inflater.inflate(R.layout.faqs_fragment, container, false);

        faqLayout1 = viewRoot.findViewById(R.id.expandable_layout_1);
        faqLayout2 = viewRoot.findViewById(R.id.expandable_layout_2);
        faqLayout3 = viewRoot.findViewById(R.id.expandable_layout_3);
        faqLayout4 = viewRoot.findViewById(R.id.expandable_layout_4);
        faqLayout5 = viewRoot.findViewById(R.id.expandable_layout_5);

        TextView faq5ans = viewRoot.findViewById(R.id.faqs_5);
        // Legacy HTML mode turns the markup in the string resource into formatted text instead of
        // showing the tags.
        faq5ans.setText(HtmlCompat.fromHtml(getString(R.string.faq5_txt), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // All five buttons share this fragment's onClick; button n is paired with layout n there.
        viewRoot.findViewById(R.id.expand_button_1).setOnClickListener(this);
        viewRoot.findViewById(R.id.expand_button_2).setOnClickListener(this);
        viewRoot.findViewById(R.id.expand_button_3).setOnClickListener(this);
        viewRoot.findViewById(R.id.expand_button_4).setOnClickListener(this);
        viewRoot.findViewById(R.id.expand_button_5).setOnClickListener(this);


        return viewRoot;
    }

    // Expands the clicked answer and collapses all others
    @Override
    public void onClick(View view) {

        // The checks are separate ifs, but the ids are distinct, so one click matches at most one
        // branch. For example, a click on button 3 expands layout 3 and collapses layouts 1, 2, 4
        // and 5. Clicking an open section's button calls expand again, so this code never closes
        // it.
        int clickedId = view.getId();

        if (clickedId == R.id.expand_button_1) {
            faqLayout1.expand();
            faqLayout2.collapse();
            faqLayout3.collapse();
            faqLayout4.collapse();
            faqLayout5.collapse();
        }
        if (clickedId == R.id.expand_button_2) {
            faqLayout2.expand();
            faqLayout1.collapse();
            faqLayout3.collapse();
            faqLayout4.collapse();
            faqLayout5.collapse();
        }
        if (clickedId == R.id.expand_button_3) {
            faqLayout3.expand();
            faqLayout1.collapse();
            faqLayout2.collapse();
            faqLayout4.collapse();
            faqLayout5.collapse();
        }
        if (clickedId == R.id.expand_button_4) {
            faqLayout4.expand();
            faqLayout1.collapse();
            faqLayout2.collapse();
            faqLayout3.collapse();
            faqLayout5.collapse();
        }
        if (clickedId == R.id.expand_button_5) {
            faqLayout5.expand();
            faqLayout1.collapse();
            faqLayout2.collapse();
            faqLayout3.collapse();
            faqLayout4.collapse();
        }

    }
}
