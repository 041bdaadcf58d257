/*
 * Binds shopping-cart rows in a list: each row shows a stored cart item, lets the user step its
 * selected quantity up or down, and offers a swipe-revealed delete behind a confirmation dialog.
 * Quantity clicks adjust the static running total and order-button text on ShoppingCartFragment,
 * then write a rebuilt ShoppingCardModel through a ShoppingViewModel obtained from the hosting
 * activity. Confirmed deletion stores a DeletedCardModel copy, deletes the cart record and removes
 * the row from the adapter. The context must be a FragmentActivity, because every view-model
 * lookup casts it, and ShoppingCartFragment.buttonOrder must be set before any quantity click.
 */
package com.brareto.koshk.ui.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.brareto.koshk.Base.ParentRecyclerAdapter
import com.brareto.koshk.Base.ParentRecyclerViewHolder
import com.brareto.koshk.R
import com.brareto.koshk.Uitls.CommonUtil
import com.brareto.koshk.room.DeletedCardModel
import com.brareto.koshk.room.ShoppingCardModel
import com.brareto.koshk.room.ShoppingViewModel
import com.brareto.koshk.ui.fragments.ShoppingCartFragment
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout

class ShoppingCartAdapter(context: Context, data: ArrayList<ShoppingCardModel>) : ParentRecyclerAdapter<ShoppingCardModel>(context, data) {

    /**
     * Assigned right before each use from ViewModelProvider on the activity, so the shown code
     * never reads it uninitialised.
     */
    private lateinit var shoppingViewModel: ShoppingViewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ShoppingCartHolder(
            LayoutInflater.from(mcontext).inflate(
                R.layout.rv_card_shopping_cart,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ShoppingCartHolder
        val myModel = data[position]

        Glide
            .with(mcontext)
            .load(myModel.image)
            .into(myHolder.productImage);

        myHolder.productName.text = myModel.name
        myHolder.productDes.text = myModel.desc
        // Shows the line total rather than the unit price: price 5000 with selectedQuantity "3"
        // displays 15000; selectedQuantity is parsed with toInt, so a non-numeric string throws
        // here.
        myHolder.productPrice.text = mcontext.getString(R.string.price) +
                " " + myModel.price * (myModel.selectedQuantity.toInt()) + " " + mcontext.getString(
            R.string.rial
        )
        myHolder.productQuantity.text = myModel.selectedQuantity

        myHolder.swipeContainer.showMode = SwipeLayout.ShowMode.PullOut
        // The left edge pulls out the delete view, while the right edge below is registered with
        // no view to reveal.
        myHolder.swipeContainer.addDrag(
            SwipeLayout.DragEdge.Left,
            myHolder.swipeContainer.findViewById(R.id.delete)
        )
        myHolder.swipeContainer.addDrag(SwipeLayout.DragEdge.Right, null)

        //increase data
        myHolder.increase.setOnClickListener {
            // The current count is read back from the row's TextView, not from the model, and an
            // increase is refused once it equals the item's quantity limit.
            if (myModel.quantity.equals(myHolder.productQuantity.text.toString().toInt())) {
                CommonUtil.makeToast(mcontext, mcontext.getString(R.string.enough))
            } else {
                var quantity = myHolder.productQuantity.text.toString().toInt()
                // The total grows by one unit price, and the order button is rewritten from it
                // before the stored record changes.
                ShoppingCartFragment.totalPrice += myModel.price
                ShoppingCartFragment.buttonOrder!!.text = mcontext.getString(R.string.order_now) +
                        " - " + ShoppingCartFragment.totalPrice + " " + mcontext.getString(R.string.rial)
                // Copies every field but bumps selectedQuantity; ++quantity runs before the later
                // argument is evaluated, so quantityPrice uses the new count, e.g. 2 becomes 3 and
                // price 5000 gives 15000. The row's TextView is not changed here.
                updateData(
                    ShoppingCardModel(
                        myModel.id, myModel.groupId, myModel.quantity, (++quantity).toString(),
                        myModel.image, myModel.price,
                        myModel.price * (quantity), myModel.desc, myModel.name, false
                    )
                )
            }
        }

        //decrease data
        myHolder.decrease.setOnClickListener {
            // A count of 1 cannot be decreased further; dropping the item entirely goes through
            // the swipe delete instead.
            if (!myHolder.productQuantity.text.toString().toInt().equals(1)) {
                var quantity = myHolder.productQuantity.text.toString().toInt()
                ShoppingCartFragment.totalPrice -= myModel.price
                ShoppingCartFragment.buttonOrder!!.text = mcontext.getString(R.string.order_now) +
                        " - " + ShoppingCartFragment.totalPrice + " " + mcontext.getString(R.string.rial)
                // --quantity is evaluated first, so a count of 3 is stored as "2" with
                // quantityPrice 2 times the unit price.
                updateData(
                    ShoppingCardModel(
                        myModel.id, myModel.groupId, myModel.quantity, (--quantity).toString(),
                        myModel.image, myModel.price,
                        (quantity) * myModel.price, myModel.desc, myModel.name, false
                    )
                )
            }
        }

        //delete Data
        myHolder.deleteCard.setOnClickListener {
            Log.e("<<<ID", myModel.id.toString())
            // Passes the position captured when this row was bound.
            deleteShopCard(myModel, position)
        }
    }

    /**
     * Asks for confirmation before deleting; the dialog is not cancelable, so only its two buttons
     * dismiss it.
     */
    private fun deleteShopCard(shoppingCard: ShoppingCardModel, pos: Int) {
        val dialog = Dialog(mcontext)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(false)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.show()

        dialog.findViewById<ImageView>(R.id.delete_image).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.delete_image)
            .startAnimation(
                AnimationUtils.loadAnimation(
                    mcontext,
                    R.anim.infint_animation
                )
            )

        val txtDialogTitleCard = dialog.findViewById<TextView>(R.id.txt_dialogTitle)
        txtDialogTitleCard.text = mcontext.getString(R.string.delete_product)

        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {
            // The dialog closes first, then the record is archived and removed.
            dialog.cancel()

            shoppingViewModel = ViewModelProvider(mcontext as FragmentActivity).get(
                ShoppingViewModel::class.java
            )

            // The archived copy carries all cart fields with the final flag set to true, and it is
            // inserted before the cart record is deleted.
            shoppingViewModel.insertDeletedCard(
                DeletedCardModel(
                    shoppingCard.id,
                    shoppingCard.groupId,
                    shoppingCard.quantity,
                    shoppingCard.selectedQuantity,
                    shoppingCard.image,
                    shoppingCard.price,
                    shoppingCard.quantityPrice,
                    shoppingCard.desc,
                    shoppingCard.name,
                    true
                )
            )

            shoppingViewModel.delete(shoppingCard)
            // Removes the row at the bound position from the adapter's list through the parent
            // adapter.
            deleteItem(pos)
        }

    }

    /**
     * Looks up the activity-scoped view model on every call and hands it the rebuilt record to
     * store.
     */
    private fun updateData(shoppingCard: ShoppingCardModel) {
        shoppingViewModel = ViewModelProvider(mcontext as FragmentActivity).get(
            ShoppingViewModel::class.java
        )
        shoppingViewModel.update(shoppingCard)
    }


    /**
     * Looks up every row view once when the holder is created; deleteCard is the same R.id.delete
     * view the swipe layout reveals.
     */
    inner class ShoppingCartHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage = itemView.findViewById(R.id.image_product) as ImageView
        val productName = itemView.findViewById(R.id.txt_productName) as TextView
        val productDes = itemView.findViewById(R.id.txt_productDisc) as TextView
        val productPrice = itemView.findViewById(R.id.txt_productPrice) as TextView
        val productQuantity = itemView.findViewById(R.id.txt_productQuantity) as TextView
        val increase = itemView.findViewById(R.id.butt_increase) as ImageView
        val decrease = itemView.findViewById(R.id.butt_decrease) as ImageView
        val swipeContainer = itemView.findViewById(R.id.swipeContainer) as SwipeLayout
        val deleteCard = itemView.findViewById(R.id.delete) as RelativeLayout
    }
}
