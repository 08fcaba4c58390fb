/*
 * Declares an empty public class in the Model package with no members.
 */
package com.brareto.wellmarket.Model;

public class CreditCardsResponse_$$ExternalSynthetic0 {
}
