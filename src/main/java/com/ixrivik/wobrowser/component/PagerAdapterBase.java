package com.ixrivik.wobrowser.component;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each ViewGroup overload just casts and calls its View twin, so a subclass may override either
 * form.
 */
public abstract class PagerAdapterBase {
    private DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Both values are negative, so they can never be mistaken for a real index in [0, getCount()).
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    public abstract int getCount();


    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(View container) {
    }

    /**
     * Reached only when neither overload is overridden; every subclass has to supply
     * instantiateItem and destroyItem.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * Must undo what instantiateItem did for the same object, or pages stay attached after they
     * leave the set.
     */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {
    }

    /**
     * Return true if the value returned from
     * {@link #instantiateItem(ViewGroup, int)} is associated with the given
     * view. Returning false may cause the same view to be instantiated more
     * than once.
     *
     * @param view    View: Page View to check for association with <code>object</code>
     * @param object Object: Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter and its pages that should be restored
     * if the current UI state needs to be reconstructed.
     *
     * @return Saved state for this adapter
     */
    public Parcelable saveState() {
        // Null means there is no state to restore; restoreState then has nothing to read.
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return <code>POSITION_UNCHANGED</code> if the object's position in the data set has not changed.
     * Return <code>POSITION_NONE</code> if the item is no longer present in the data set.
     * <p/>
     * <p>The <code>object</code> parameter will always be a non-null value returned from {@link #instantiateItem(ViewGroup, int)}.</p>
     * <p/>
     * <p>The default implementation returns <code>POSITION_UNCHANGED</code>.</p>
     *
     * @param object Object representing an item, previously returned from {@link #instantiateItem(ViewGroup, int)}
     * @return object's new position index from [0, {@link #getCount()}),
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * Notifies the view that its renderers need to be updated.
     */
    public void notifyDataSetChanged() {
        // Every observer added through registerDataSetObserver is told, in the order
        // DataSetObservable keeps them.
        dataSetObservable.notifyChanged();
    }

    /**
     * Package-private, so only classes in this package can watch for changes.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page. This method may return null
     * indicating no title for this page. The default implementation returns
     * null.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
