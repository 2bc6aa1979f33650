package com.brivofen.gota.vo.client;

import com.brivofen.gota.colony.dialogs.RouletteDialog;

/**
 * One field of the roulette table: its number as shown and its color.
 */
public class RoulleteBetItem {

    private String number;
    private RouletteDialog.BetItemColor color;

    public RoulleteBetItem() {
    }

    public RoulleteBetItem(String number, RouletteDialog.BetItemColor color) {
        this.number = number;
        this.color = color;
    }

    public String getNumber() {
        return number;
    }

    public RouletteDialog.BetItemColor getColor() {
        return color;
    }
}
