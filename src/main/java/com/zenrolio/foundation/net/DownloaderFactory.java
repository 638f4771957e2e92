/*
 * Empty Token implementation that AndroidModule binds to Token.
 */
package com.zenrolio.foundation.net;

import com.zenrolio.foundation.exceptions.Token;

public class DownloaderFactory implements Token
{
}
