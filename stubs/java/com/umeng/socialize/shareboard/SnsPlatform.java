// Stand-in for the share SDK's SnsPlatform: the share board entry that was tapped.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
