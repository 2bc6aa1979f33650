package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.utils.ImageUtils;

/**
 * One intro page. IntroPagerAdapter names its image, side image, title and text in the
 * arguments "image", "side_image", "title" and "text"; the image names are ImageUtils names.
 */
public class IntroItemFragment extends Fragment {

    public IntroItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        setImage((ImageView) view.findViewById(R.id.ivImage), args.getString("image"));
        setImage((ImageView) view.findViewById(R.id.ivSideImage), args.getString("side_image"));

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(FontsManager.getBoldFont(getActivity()));
        tvTitle.setText(args.getString("title"));

        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setTypeface(FontsManager.getLightFont(getActivity()));
        tvText.setText(args.getString("text"));
    }

    /**
     * A name ImageUtils does not know hides the image.
     */
    private void setImage(ImageView imageView, String name) {
        Integer image = name == null ? null : ImageUtils.getImageByName(name);
        if (image != null) {
            imageView.setImageResource(image);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
