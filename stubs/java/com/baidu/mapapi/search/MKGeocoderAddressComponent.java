// Stand-in for the Baidu search SDK's address parts (com.baidu.mapapi.search.MKGeocoderAddressComponent),
// which no registry serves. Written from this project's callers.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

	public String province;
	public String city;
	public String street;
	public String streetNumber;
}
