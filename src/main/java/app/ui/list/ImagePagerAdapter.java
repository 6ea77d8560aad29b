/*
 * Fragment pager adapter backed by two parallel lists, fragments and titles, which addFragment
 * fills together so that a page's index matches its title. Each time a page is instantiated, it
 * records a name built from the container id, stored under the fragment's simple class name for
 * getFragmentName to look up. getItemPosition returns POSITION_NONE, so on notifyDataSetChanged
 * the pager treats every page as gone and recreates it.
 */
package app.ui.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public Map<String, String> fragmentNames = new HashMap<>();

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void addFragment(Fragment fragment, String name) {
        fragments.add(fragment);
        titles.add(name);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields null instead of an index lookup.
        return this.fragments != null && this.fragments.size() != 0 ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentName = fragment.getClass().getSimpleName();
        // getItemPosition receives the boxed position and returns POSITION_NONE, so id is the same
        // for every page and the name differs only by container id.
        long id = getItemPosition(position);
        String fragName = makeFragmentName(container.getId(), id);
        // Keyed by simple class name, so a later page of the same fragment class replaces the
        // earlier entry.
        fragmentNames.put(fragmentName, fragName);
        return fragment;
    }

    public String getFragmentName(String fragmentName) {
        return fragmentNames.get(fragmentName);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        return POSITION_NONE;
    }


}
