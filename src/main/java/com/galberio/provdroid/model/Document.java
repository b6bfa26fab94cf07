/*
 * Contract for documents that can be marked pre-sent or sent, and that report sent and editable
 * state, customer and type.
 */
package com.galberio.provdroid.model;

import android.content.Context;

public interface Document {

    public void markAsPreSent(Context context);

    public void markAsSent(Context context);

    public boolean isSent();

    public boolean canBeEdited();

    public Customer getCustomer();

    public String getDocumentType();

}
