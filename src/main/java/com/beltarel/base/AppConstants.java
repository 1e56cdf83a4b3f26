package com.beltarel.base;

/**
 * Final and has no members, so it defines no constants.
 */
public final class AppConstants
{
}
