/*
 * Keeps views returned through recycle in a pool, and obtain hands them out again in the order
 * they were returned. A new view is created only when the pool is empty.
 */
package com.braveza.nuandaoapp.fragments.components;

import android.view.View;

import java.util.LinkedList;

/**
 * 视图复用对象回收器，用于在ListView,GridView的多项视图内容相似的情况下实现视图回收
 */
public abstract class ViewRecycler<T extends View> {

    protected LinkedList<T> pool;

    public ViewRecycler(){
        pool = new LinkedList<>();
    }

    protected abstract T createView();

    public final T obtain() {
        return pool.size() > 0 ? pool.removeFirst() : createView();
    }

    public final void recycle(T item) {
        // A null argument is ignored, so obtain never takes a null out of the pool.
        if(item != null) {
            pool.add(item);
        }
    }

}
