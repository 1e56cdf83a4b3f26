/*
 * Gson target for the patch lookup reply, holding a status code and a download URL read through
 * getters.
 */
package com.beltarel.base.patch;

public class PatchInfo
{
  private int statusCode;
  private String url;

  public String getUrl()
  {
    return this.url;
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }
}
