/*
 * Holds a fixed set of hex-looking string keys, each mapped to the empty string, filled when the
 * class is first loaded. Because every value is "", get returns "" for a listed key and null for
 * any other, so presence is the only information. Keys match exactly, so case and length matter
 * and the uppercase entry matches only an uppercase lookup.
 */
package com.melbenex.mobi.core;

import java.util.HashMap;

public class HashLookup
{
  /**
   * Public and static, so any code can read or change this shared map once the static block has
   * run.
   */
  public static HashMap<String, String> entries;
  
  static 
  {
    entries = new HashMap<String, String>();
    entries.put("8fc03f0045fa5281","");
    entries.put("75b7120233df620a","");
    entries.put("2f9f591ded8329d","");
    entries.put("face6e506a909010","");
    entries.put("2dcde3cfedf8eb07","");
    entries.put( "35f97c8d8317ed89","");
    entries.put( "f56c377e0f59799b","");
    entries.put( "391e3733c6bc1ca4","");
    entries.put( "45972b0d92cbdec6","");
    entries.put("62568d855671b901","");
    entries.put("50d6d231ad7aebab","");
    entries.put("a3a823d888ea16e5","");
    entries.put("9a7437f5c3ce34ae","");
    entries.put("403ef55e9eaf9c25","");
    entries.put("71e08953ef2919a","");
    entries.put("2004e8b49f1a5e03","");
    entries.put("72855fb06e00f803","");
    entries.put("c9cbf62d9775674","");
    entries.put("433A4134DC93B611", "");
    entries.put("603e031f02742e0f", "");
    entries.put("8835a9647b3ab39c", "");
    entries.put("b6cfcc71b80bee2c", "");
    entries.put("8f2795a352e55f8b", "");
    entries.put("e282822460acb72e", "");
    entries.put("6ca04a3fb01f4c18", "");
    entries.put("c3cf7f9e14452efc", "");
    entries.put("eb5f4e9847f77104", "");
    entries.put("3496df8b11958c4e", "");
    entries.put("d94039dbe466e194", "");
    entries.put("28aa0fd8fa3aaeee", "");
    entries.put("b5999876230d6e2e", "");
    entries.put("d29d2723bfb21046", "");
    entries.put("2c335764ab5593b2", "");
  }
}
