// Stand-in for the Baidu search SDK's result of a transit route search (com.baidu.mapapi.search.MKTransitRouteResult), which no
// registry serves. This project only names the type in MKSearchListener callbacks it leaves empty,
// and the stand-in MKSearch never runs such a search, so the type has no members.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
