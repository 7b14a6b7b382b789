/*
 * Shows a confirmation screen whose text comes from the "message" argument stored by newInstance.
 * It also has an OK button which, like the toolbar's navigation icon, resets the FoyerActivity
 * fragment stack. The view is inflated in onCreateView and filled in onActivityCreated.
 * readMessage throws when the bundle or message is missing or blank, so the fragment must be
 * created through newInstance with a non-blank message.
 */
package com.valterix.merchantapp.registerinterestthree;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.util.ToolbarHelper;
import com.valterix.merchantapp.json.StringUtils;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stores the text under the "message" key that readMessage reads back; a null or blank message
     * makes setupViews throw later, not here.
     */
    public static MessageFragment newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_interest_3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        View root = getView();
        if (root != null) {
            // set up the toolbar's title, navigation icon and action listener
            ToolbarHelper helper = new ToolbarHelper();
            Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.BLACK);
            helper.setTitle(toolbar, "Register Interest");
            helper.setNavigationIcon(toolbar, R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(this);

            String message = readMessage(getArguments());
            ((TextView)root.findViewById(R.id.ri3_tvSubTitle)).setText(message);

            // customize main button
            TextView button = getButton();
            // getButton comes from BaseFragment; when it returns null the button setup is skipped
            // and the toolbar icon is the only control wired to onClick.
            if (button != null) {
                button.setEnabled(true);
                button.setText("OK");
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * The cast requires the object returned by getActivity() to be a FoyerActivity.
     */
    @Override
    public void onClick(View v) {
        ((FoyerActivity) getActivity()).resetFragmentStack();
    }

    /**
     * Both failures are reported as NullPointerException, and the message tells a missing bundle
     * apart from a missing or blank message.
     */
    private String readMessage(final Bundle extras) {
        if (extras == null) {
            throw new NullPointerException("null extra param");
        }

        String message = extras.getString("message");
        if (StringUtils.isBlank(message)) {
            throw new NullPointerException("Empty extra param");
        }
        return message;
    }

    @Override
    public String getToolbarTitle() {
        // Null here; the title is set directly on the toolbar in setupViews instead.
        return null;
    }

    @Override
    public String getScreenName() {
        return "Register Interest 3";
    }
}
