// Stand-in for the Google ads library (com.google.ads.AdRequest): a request that carries nothing.
package com.google.ads;

public class AdRequest {
}
