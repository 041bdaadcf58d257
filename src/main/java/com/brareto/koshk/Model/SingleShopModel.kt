/*
 * Groups a seller with its product list and with its categories, subcategories and branches, all
 * three held as CategoriesNameModel lists.
 */
package com.brareto.koshk.Model

import java.util.ArrayList

data class SingleShopModel(
    var seller: SellersModel,
    var categories: ArrayList<CategoriesNameModel>,
    var subcategories: ArrayList<CategoriesNameModel>,
    var branches: ArrayList<CategoriesNameModel>,
    var products: ArrayList<ProductModel>
)
