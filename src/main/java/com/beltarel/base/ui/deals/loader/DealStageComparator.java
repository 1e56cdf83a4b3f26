/*
 * Orders deals by ascending stage id, then by ascending creation time within a stage, so
 * DealListLoader can keep each stage's deals together.
 */
package com.beltarel.base.ui.deals.loader;

import com.beltarel.base.entity.Deal;

import java.util.Comparator;

class DealStageComparator implements Comparator {
    final DealListLoader loader;

    DealStageComparator(DealListLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Deal deal1 = (Deal) obj1;
        Deal deal2 = (Deal) obj2;
        return compareDeals(deal1, deal2);
    }

    public int compareDeals(Deal deal1, Deal deal2) {
        if (deal1.getStageId() != deal2.getStageId()) {
            return deal1.getStageId() - deal2.getStageId();
        }
        // Long.signum turns the long difference into -1, 0 or 1 without narrowing it to int;
        // 5000000000 minus 0 gives 1.
        long diff = deal1.getCreate_time() - deal2.getCreate_time();
        return Long.signum(diff);
    }
}
