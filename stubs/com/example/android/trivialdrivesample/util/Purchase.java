// Stand-in for the Google Play billing helper's Purchase: the billing stand-in never makes one.
package com.example.android.trivialdrivesample.util;

public class Purchase {
}
