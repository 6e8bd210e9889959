/*
 * Supplies a fixed number of picture pages to a view pager, each page a PictureItemFragment built
 * from the shared input and its own index.
 */
package hu.drabezo.learntopark.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hu.drabezo.learntopark.fragment.PictureItemFragment;
import hu.drabezo.learntopark.model.GetImageNumberInput;

public class PictureViewerAdapter extends FragmentPagerAdapter {

    private int size;
    private GetImageNumberInput input;

    public PictureViewerAdapter(FragmentManager fm, int size, GetImageNumberInput input) {
        super(fm);
        this.size = size;
        this.input = input;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Fragment getItem(int position) {
        // Picture numbers are 1-based, so pager position 0 asks for picture 1, while getPageTitle
        // stays 0-based.
        return PictureItemFragment.newInstance(position + 1, input);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
