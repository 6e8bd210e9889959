/*
 * Shows one image of a picture series, loaded with Glide from a URL built from the series input
 * and this fragment's picture number. newInstance stores both values in the arguments, onCreate
 * reads them back into fields, and initViews, which runs later from onCreateView, uses them to
 * build the request.
 */
package hu.drabezo.learntopark.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.rest.Config;

public class PictureItemFragment extends BaseFragment {

    private static final String EXTRA_NUMBER = "number";
    private static final String EXTRA_INPUT = "image_input";

    private ImageView imageView;

    private int picNumber;
    private GetImageNumberInput input;


    @Override
    protected int getLayout() {
        return R.layout.fragment_picture_item;
    }

    @Override
    protected void findViews(View view) {
        imageView = view.findViewById(R.id.image_view);

    }

    @Override
    protected void initViews() {

        // The path is drive type, image type and image id, with the picture number and token as
        // query parameters, so the pages of one series differ only in the number.
        Glide.with(getActivity())
                .load(Config.ROOT_URL + "/content/" + input.getDriveType() + "/" + input.getImageType() + "/"+ input.getImageID() +"/image?number="+ picNumber+"&token=" + input.getToken())
                .into(imageView);
    }

    /**
     * Factory for each page; the values go in the arguments, which the framework keeps when it
     * re-creates the fragment, unlike plain constructor fields.
     */
    public static PictureItemFragment newInstance(int number, GetImageNumberInput input) {
        PictureItemFragment retval = new PictureItemFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_NUMBER, number);
        args.putParcelable(EXTRA_INPUT, input);
        retval.setArguments(args);

        return retval;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // Falls back to picture 1 when no number was stored.
            picNumber = getArguments().getInt(EXTRA_NUMBER, 1);
            input = getArguments().getParcelable(EXTRA_INPUT);

        }
    }
}
