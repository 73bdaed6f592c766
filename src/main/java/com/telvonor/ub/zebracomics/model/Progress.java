package com.telvonor.ub.zebracomics.model;

/**
 * Page position within a comic; only the current page can change after construction, never the
 * total.
 */
public class Progress {
    private int totalPages;
    private int currentPage;

    public Progress() {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Progress(int totalPages, int currentPage) {
        this.totalPages = totalPages;
        this.currentPage = currentPage;
    }
}
