/*
 * Hooks for reporting a clicked building ID and that loading has finished, and for supplying a
 * ColonyModel.
 */
package main.java.createix.com.battleactionlib.callbacks;

import main.java.createix.com.battleactionlib.model.ColonyModel;

public interface VisualColonyCallBack {
    void buildingClicked(String buildingID);
    void loadingCompleted();
    ColonyModel getVisualColonyModel();
}
