/*
 * Builds one photo page from its arguments bundle. newInstance stores the asset path, title,
 * caption and caption flag; onCreateView reads them to decode the photo and fill the text;
 * setCaptionVisible writes the flag back before touching the view. Because the bundle holds the
 * single record of caption visibility, a page whose view is made later, or rebuilt after
 * recreation, shows the last choice.
 */
package com.mivorio.dev925248.app1069768;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a gallery: the photo decoded from its asset, with its title and caption over it.
 * A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    // Also updated by setCaptionVisible, so a view made later, or a restored page, uses the latest.
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private View captionPanel;

    /**
     * Use this factory rather than the constructor, because onCreateView and setCaptionVisible
     * both read getArguments() without a null check.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, AppStore appStore) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // A missing or unreadable asset only logs its stack trace and leaves the image empty; the
        // title, caption and menu are still set up.
        try {
            InputStream inputStream = inflater.getContext().getAssets().open(args.getString(ARG_ASSET_PATH));
            photo.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.photo_captions);
        // Applied without animation, so a freshly made page appears in its final state instead of
        // fading in.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. Before the view
     * exists the choice is kept and applied when it is made.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first so the choice is kept even when there is no view to update yet.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Null until onCreateView has run.
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel's layout space reserved.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // Visibility is already final and the AlphaAnimation only draws the fade; a parent
            // still draws an animating INVISIBLE child, so hiding fades out too.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
