package com.evbebex.crud;

/**
 * Entidad que BaseCRUD puede buscar por su identificador unico.
 */
public interface IBaseEntity {

    /**
     * Identifier used to find the entity; its type depends on the entity.
     */
    Object getID();
}
