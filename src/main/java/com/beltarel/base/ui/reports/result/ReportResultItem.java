/*
 * Holds one row of the results table: a stage whose name fills the name text, and a label string
 * shown as the row's value.
 */
package com.beltarel.base.ui.reports.result;

import com.beltarel.base.entity.stage.Stage;

public class ReportResultItem {

    private Stage stage;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }
}
