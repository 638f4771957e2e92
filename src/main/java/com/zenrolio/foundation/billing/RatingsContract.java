/*
 * Empty contract that RatingsBehavior implements and its factory returns.
 */
package com.zenrolio.foundation.billing;

public interface RatingsContract {

}
