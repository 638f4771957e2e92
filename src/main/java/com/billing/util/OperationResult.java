/*
 * Pairs a billing response code with a readable message built from BillingResponses; code 0 is
 * success and any other code is failure.
 */
package com.billing.util;

public class OperationResult
{
    String message;
    int responseCode;

    public OperationResult(int statusCode, String str)
    {
        // A null or blank message uses the code's description alone; otherwise the description is
        // appended, so "Query failed" becomes "Query failed (response: " plus the description and
        // ")".
        if (str == null || str.trim().length() == 0)
        {
            message = BillingResponses.getResponseDescription(statusCode);
        } else
        {
            message = str + " (response: " + BillingResponses.getResponseDescription(statusCode) + ")";
        }
        responseCode = statusCode;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSuccess()
    {
        return responseCode == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return (new StringBuilder()).append("IabResult: ").append(getMessage()).toString();
    }
}
