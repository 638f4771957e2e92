/*
 * Declares an Android content source whose only member is a logger named "AndroidFileSystem".
 */
package com.zenrolio.foundation.android.filesystem;

import com.zenrolio.foundation.content.ContentSource;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.logging.LoggerFactory;

public class AndroidFileSystem implements ContentSource
{
    private static final Logger log = LoggerFactory.createLogger("AndroidFileSystem");
}
