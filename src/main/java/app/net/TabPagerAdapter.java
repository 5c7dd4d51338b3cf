/*
 * Supplies ViewPager2 pages either from a list of ready fragments or from an array of fragment
 * classes. When classes are given, a new fragment is instantiated for each page that is created.
 */
package app.net;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter {
   public List<Fragment> fragmentList;
   public Class[] fragmentClasses;

   public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
      super(fragmentActivity);
   }

   public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragrnentList) {
      super(fragmentActivity);
      this.fragmentList = fragrnentList;
   }

   public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity, Class[] classes) {
      super(fragmentActivity);
      this.fragmentClasses = classes;
   }

   @Override
   public int getItemCount() {
      // The class array takes precedence over the list. One of the two sources must be set, since
      // the single-argument constructor leaves both null.
      if (fragmentClasses == null) {
         return fragmentList.size();
      } else {
         return fragmentClasses.length;
      }
   }

   @NonNull
   @Override
   public Fragment createFragment(int position) {
      try {
         if (fragmentClasses != null) {
            // Requires each class to have an accessible no-argument constructor. If instantiation
            // fails, the exception is printed and the method falls through to return null.
            return (Fragment) fragmentClasses[position].newInstance();
         } else if (fragmentList != null) {
            // Returns the same Fragment instance each time a given position is requested.
            return fragmentList.get(position);
         }
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }
      return null;
   }

}
