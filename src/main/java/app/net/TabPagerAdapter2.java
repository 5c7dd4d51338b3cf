/*
 * Fragment pager adapter over a fixed list of fragments that forces existing pages to be rebuilt
 * after notifyDataSetChanged.
 */
package app.net;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    public int refreshCount = 0;

    public List<Fragment> fragments;

    public TabPagerAdapter2(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged sets refreshCount to the page count, so that many following calls
        // return POSITION_NONE; for example, 3 pages give 3 such answers before the default
        // behaviour resumes.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
