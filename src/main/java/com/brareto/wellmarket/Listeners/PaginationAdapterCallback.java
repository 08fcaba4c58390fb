package com.brareto.wellmarket.Listeners;

/**
 * Callback used to retry loading a page of pagination data.
 */
public interface PaginationAdapterCallback {
    /**
     * Takes no page argument, so the implementer must remember which page failed.
     */
    void retryPageLoad();
}
