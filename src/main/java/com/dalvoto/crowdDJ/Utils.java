/*
 * All three public closers forward to one private close. It returns at once on null and swallows
 * the IOException that close may throw, so callers in finally blocks need no null check and raise
 * no second exception.
 */
package com.dalvoto.crowdDJ;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet, null-safe closing of streams and readers, called from finally blocks.
 */
public class Utils
{
    public static void closeInputStream(Closeable aStream)
    {
        close(aStream);
    }

    public static void closeOutputStream(Closeable aStream)
    {
        close(aStream);
    }

    public static void closeReader(Closeable aReader)
    {
        close(aReader);
    }

    private static void close(Closeable aCloseable)
    {
        if (aCloseable == null) return;
        try
        {
            aCloseable.close();
        }
        catch (IOException ignored)
        {
        }
    }
}
