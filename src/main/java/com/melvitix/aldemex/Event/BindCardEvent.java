package com.melvitix.aldemex.Event;

/**
 * Posted when a card is bound or unbound; HomeFragment and PersonFragment refresh on it.
 */
public class BindCardEvent {
    public boolean isBind;

    public BindCardEvent(boolean isBind) {
        this.isBind = isBind;
    }
}
