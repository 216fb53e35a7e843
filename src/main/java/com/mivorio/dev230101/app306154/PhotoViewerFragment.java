/*
 * Builds one pager page from its arguments bundle and fills the photo from the shared image cache,
 * or leaves it to an ImageLoadTask. The asset path is set as the photo view's tag so the task can
 * tell whether the view still wants this photo, and the tag is cleared once a drawable is set. The
 * caption view is held only between onCreateView and onDestroyView, while the caption choice also
 * lives in the arguments.
 */
package com.mivorio.dev230101.app306154;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. The photo is registered for the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private AdManager imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(
            String assetPath, String title, String caption, boolean captionsVisible, AdManager imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is kept only in this field and not in the arguments, so a fragment the system
        // recreates starts with it null, and onCreateView fills it in.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        if (imageCache == null) {
            // a page restored after a recreation gets the shared cache
            imageCache = AdManager.getInstance(getActivity());
        }
        // The tag must be set before getDrawable, because a cache miss starts the task, and its
        // onPostExecute compares against this tag.
        photo.setTag(assetPath);
        BitmapDrawable image = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        caption.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        caption = null;
    }

    /**
     * Shows or hides the caption, with a fade when animate is set. Before the view exists, the
     * choice is kept for it.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Writing into the arguments first keeps the choice when no view exists, and onCreateView
        // reads it on the next inflation.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        final TextView captionView = caption;
        if (captionView == null) {
            return;
        }
        // Cancelling stops a running fade, and its end action does not run on cancel, so an
        // earlier call cannot override this one.
        captionView.animate().cancel();
        if (!animate) {
            captionView.setAlpha(1f);
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // A fade-in from a gone caption starts at alpha 0 after the caption becomes visible. A
        // fade-out keeps the caption visible until the end action hides it.
        if (visible && captionView.getVisibility() != View.VISIBLE) {
            captionView.setAlpha(0f);
            captionView.setVisibility(View.VISIBLE);
        }
        captionView.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After a fade-out, alpha returns to 1, so the hidden caption appears fully opaque
                // when it is next shown.
                captionView.setAlpha(1f);
                captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
