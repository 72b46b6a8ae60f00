/*
 * Holds a row's id and name. Reading either one before it is assigned throws.
 */
package com.calbezo.erodemanjalmarketprice

class Model {
    lateinit var id: String
    lateinit var name: String

    constructor()

    constructor(id: String, name: String, email: String) {
        this.id = id
        this.name = name
    }
}
