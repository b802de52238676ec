/*
 * Supplies a two-page ViewPager, titled On-Delivery and Pickup, with HomeFragment pages. It also
 * keeps a map from page position to the fragment currently instantiated, so callers can reach a
 * live page through getRegisteredFragment.
 */
package pro.elvilor.messaginglk.Adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pro.elvilor.messaginglk.Fragments.HomeFragment;

public class HomePagerAdapter extends FragmentPagerAdapter
{
        /**
         * This count must stay equal to the number of cases in getItem and getPageTitle, which
         * return null for any other position.
         */
        private static int NUM_ITEMS = 2;

        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        /* Creates the fragment with its arguments for the given page */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeFragment.newInstance(0, "Page # 1");
                case 1:
                    return HomeFragment.newInstance(1, "Page # 2");
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds instead of
            // calling getItem, so recording the returned object keeps the map in step with what is
            // actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
            registeredFragments.put(position,fragment);
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry before the page is torn down keeps getRegisteredFragment from
            // handing out a destroyed fragment.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);

        }


        /**
         * Returns null for a position whose page is not currently instantiated.
         */
        public Fragment getRegisteredFragment(int position){

            return registeredFragments.get(position);
        }



        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "On-Delivery";
                case 1:
                    return "Pickup";
                default:
                    return null;

            }
        }

    }
