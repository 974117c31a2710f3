/*
 * A ViewPager adapter that keeps page fragments attached to the FragmentManager and hides them
 * when they leave, instead of destroying them. Each page's fragment is tagged from the container
 * id and getFragmentId. instantiateItem and destroyItem queue show, hide, add and remove
 * operations in one shared transaction, and finishUpdate commits that transaction at once. After
 * the commit, finishUpdate tells each BaseFragment whether it is the pager's current item.
 * setPrimaryItem moves menu visibility and the user-visible hint to the selected fragment.
 * getItemPosition answers POSITION_NONE, so every notifyDataSetChanged instantiates the pages
 * again.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sydator.tech.app.v7.BaseFragment;

import java.util.List;

@Keep
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Opened on demand by instantiateItem or destroyItem, then committed and cleared in
     * finishUpdate. All the operations of one update pass therefore land in a single commit.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The fragment that currently holds menu visibility and the user-visible hint. Any other page
     * fragment is left with both turned off.
     */
    private Fragment mCurrentPrimaryItem = null;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @NonNull
    public abstract Fragment getItem(int position);

    /**
     * Forms the fragment tag. Two positions that return the same id share a tag, so
     * findFragmentByTag would hand one page the other page's fragment.
     */
    @NonNull
    public abstract String getFragmentId(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // getItem is called on every instantiation, even when a tagged fragment already exists.
        // Its result is compared by identity, so returning a cached instance is what lets a page
        // simply be shown again.
        Fragment target = getItem(position);
        if (fragment != null) {
            // A tagged fragment is shown again only if getItem returns that same instance; a
            // different tagged instance is removed and the returned one is added in its place.
            if (fragment == target) {
                mCurTransaction.show(fragment);
            } else {
                mCurTransaction.remove(fragment);
                mCurTransaction.add(container.getId(), target, name);
            }
        } else {
            mCurTransaction.add(container.getId(), target, name);
            // A newly added fragment starts as not current. finishUpdate sets the real value after
            // the commit.
            if (target instanceof BaseFragment) {
                ((BaseFragment) target).setCurrentItemInViewPager(false);
            }
        }
        // Pages other than the primary one start with the menu and hint off. Only setPrimaryItem
        // turns them on.
        if (target != mCurrentPrimaryItem) {
            target.setMenuVisibility(false);
            target.setUserVisibleHint(false);
        }
        return target;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Hiding keeps the fragment and its view in the FragmentManager. The next instantiateItem
        // finds it by tag and shows it again.
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs synchronously, so getFragments below already sees the added and
            // removed fragments. Allowing state loss keeps a commit made after the state has been
            // saved from throwing.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
        if (container instanceof ViewPager) {
            ViewPager pager = (ViewPager) container;
            Fragment fragment = null;
            int count = getCount();
            // Guards against a current index that is past the end after the page count has shrunk.
            // In that case no BaseFragment is marked current.
            if (pager.getCurrentItem() < count) {
                fragment = getItem(pager.getCurrentItem());
            }
            List<Fragment> list = mFragmentManager.getFragments();
            if (list != null) {
                for (Fragment item : list) {
                    if (item instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) item;
                        // The match is by identity. A fragment is flagged current only if getItem
                        // returns the very instance that was added.
                        baseFragment.setCurrentItemInViewPager(baseFragment == fragment);
                    }
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager drop and re-instantiate every page when the data set changes. Kept
        // fragments are still found again by their tag.
        return POSITION_NONE;
    }

    public long getItemId(int position) {
        return position;
    }

    private String makeFragmentName(int viewId, int position) {
        // The container id keeps apart the tags of adapters that share one FragmentManager and
        // stays the same when the adapter is recreated.
        return "LazyFragmentPagerAdapter" + ":" + viewId + ":" + getFragmentId(position);
    }
}
