/*
 * Empty ItemizedOverlay subclass whose constructor passes null for both super arguments.
 */
package com.beltarel.base.ui.leads;

import com.baidu.mapapi.map.ItemizedOverlay;

public class LeadInfoFragment$MyOverlay extends ItemizedOverlay {
    protected LeadInfoFragment$MyOverlay() {
        super(null, null);
    }
    
}
