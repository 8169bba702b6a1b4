/*
 * Empty activity, with no overrides, that tapped message notifications open.
 */
package com.brisatra.android.activity

import android.app.Activity

class ActivityMain : Activity()
