/*
 * JPA entity for the library example, with a generated Long id, a required name of at most 40
 * characters and an int quantity; getID exposes the id to BaseCRUD.
 */
package com.evbebex.example;

import com.evbebex.crud.IBaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * Entidad del ejemplo de la libreria. BaseCRUD recorre los IDs que devuelve "Producto.base".
 */
@Entity
@NamedQuery(name = "Producto.base", query = "SELECT p.id FROM Producto p ORDER BY p.id")
public class Producto implements IBaseEntity, Serializable {

    /**
     * Generated with the TABLE strategy; null until the entity is persisted, as nothing else sets
     * it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    private Long id;

    @Column(length = 40, nullable = false)
    private String nombre;

    private int cantidad;

    /**
     * No-argument constructor for JPA to instantiate rows.
     */
    public Producto() {
    }

    public Producto(String nombre, int cantidad) {
        this.nombre = nombre;
        this.cantidad = cantidad;
    }

    @Override
    public Long getID() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * Returns the name, possibly null, for views that display toString.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
