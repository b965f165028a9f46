/*
 * Binds each Integer, taken as a drawable resource id, into the iv_item view of an item_image row.
 * The no-argument constructor starts with no list.
 */
package com.pelnemex.the.princess.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelnemex.the.princess.R;

import java.util.List;

/**
 * Image ids, one image an item: those given here or by setNewInstance.
 */
public class IconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public IconAdapter() {
        this(null);
    }

    public IconAdapter(List<Integer> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_item, item);
    }
}
