/*
 * An IconAdapter preloaded with that list, so each background id is shown as one image.
 */
package com.pelnemex.the.princess.adapter;

import com.pelnemex.the.princess.util.ThisUtils;

/**
 * The backgrounds of ThisUtils.getBgm().
 */
public class BgmAdapter extends IconAdapter {

    public BgmAdapter() {
        super(ThisUtils.getBgm());
    }
}
