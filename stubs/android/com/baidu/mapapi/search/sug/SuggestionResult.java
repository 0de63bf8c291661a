// Stand-in for the Baidu search SDK's SuggestionResult (a map server, not served by Maven Central);
// the app implements the listener but runs no suggestion search.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
