/*
 * Subclass of ContentDao that adds no behaviour. Both constructors pass their arguments straight
 * to the matching super constructor.
 */
package com.beltarel.base.provider;

import android.content.Context;

import com.beltarel.base.provider.tables.EntityTable;

public class TypedContentDao extends ContentDao {

    public TypedContentDao(Context context){
        super(context);
    }

    public TypedContentDao(Context context, EntityTable columns){
        super(context, columns);
    }
}
