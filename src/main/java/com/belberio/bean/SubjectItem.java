/*
 * Holds one selectable item's ID and name plus a multi-choice flag; being Serializable lets it
 * travel in Intent extras or Bundles.
 */
package com.belberio.bean;

import java.io.Serializable;

public class SubjectItem implements Serializable {
    private String itemId;
    private String itemName;
    private boolean isMultiChoice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIsMultiChoice(boolean isMultiChoice) {
        this.isMultiChoice = isMultiChoice;
    }
}
