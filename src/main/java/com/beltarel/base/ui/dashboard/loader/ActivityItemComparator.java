/*
 * Orders activity items newest first for the sort in ActivityListLoader. A type 15 item holds a
 * Task and is keyed by its finish time; every other item is keyed by its entity's creation time.
 * Items whose times land in the same 100000-unit bucket are ordered by descending type instead.
 */
package com.beltarel.base.ui.dashboard.loader;

import com.beltarel.base.adapter.entity.ActivityItemEntity;
import com.beltarel.base.entity.Task;

import java.util.Comparator;

class ActivityItemComparator implements Comparator {
	
	final ActivityListLoader loader;

	ActivityItemComparator(ActivityListLoader loader) {
		this.loader = loader;
	}

	@Override
	public int compare(Object o1, Object o2) {
		ActivityItemEntity item1 = (ActivityItemEntity) o1;
		ActivityItemEntity item2 = (ActivityItemEntity) o2;
		return compareEntities(item1, item2);
	}

	public int compareEntities(ActivityItemEntity u1, ActivityItemEntity u2) {
		long t2 = u2.getEntity().getCreate_time();
		long t1 = u1.getEntity().getCreate_time();
		if (u2.getType() == 15) {
			Task task = (Task) u2.getEntity();
			t2 = task.getFinishTime();
		}
		if (u1.getType() == 15) {
			Task task = (Task) u1.getEntity();
			t1 = task.getFinishTime();
		}
		// Both times are divided down to buckets, so 1,000,050,000 and 1,000,020,000 both give
		// 10000 and tie, and the higher type then comes first.
		long m2 = t2 / 100000;
		long m1 = t1 / 100000;
		if (m2 == m1) {
			return u2.getType() - u1.getType();
		} else {
			return (int) (m2 - m1);
		}
	}

}
