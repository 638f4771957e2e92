package com.zenrolio.foundation.android.market;

/**
 * The class stores information about ownership of products offered via in-app purchases.
 * There are 3 states of this information: unknown, owned and unowned.
 */
public enum OwnershipState {

    /**
     * The numeric values are fixed in the constructor, unlike the enum's ordinal.
     */
    Unknown(0),
    Owned(1),
    Unowned(2);

    /**
     * Stable integer code for this state.
     */
    public final int value;

    private OwnershipState(int value) {
        this.value = value;
    }
}
