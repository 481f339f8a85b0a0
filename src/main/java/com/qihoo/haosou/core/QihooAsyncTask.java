package com.qihoo.haosou.core;

import android.os.AsyncTask;

/**
 * The base of the library's background tasks; subclasses give doInBackground.
 */
public abstract class QihooAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
