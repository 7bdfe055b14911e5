package com.evbebex.crud;

/**
 * Eventos que BaseCRUD envia a quien lo usa. Los metodos pre* devuelven false para cancelar la
 * operacion.
 */
public interface CRUDListener<T> {

    void onClose();

    void onSearch();

    void onRefresh();

    void onFirst();

    void onLast();

    void onPrev();

    void onNext();

    void onNewRecord(T record);

    void onDeleteRecord(T record);

    /**
     * Returning false cancels the save, and postSaveEvent is then not expected.
     */
    boolean preSaveEvent(T record);

    void postSaveEvent(T record);

    boolean preDeleteEvent(T record);

    boolean preRefreshEvent(T record);
}
