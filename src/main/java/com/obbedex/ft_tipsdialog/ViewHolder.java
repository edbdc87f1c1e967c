package com.obbedex.ft_tipsdialog;

import android.view.View;

/** Fills a dialog's views: FtExtendDialog.Builder hands it the inflated layout. */
public interface ViewHolder {
    void getViewHolder(View view);
}
