// Stand-in for Baidu location SDK's com.baidu.location.GeofenceClient (host SDK, not on Maven Central): only used as a field type.
package com.baidu.location;

public class GeofenceClient {
}
