/*
 * Shows one hotel's detail screen from the hotel held in the app-wide shared object: its text
 * fields, a photo slider, a static map pin and a summary of the first room category. onCreate
 * reads the current hotel, builds the view holder and fills every section, then starts one
 * background chain. That chain fetches the cancellation policy, derives the longest cancel-day
 * window from it, then asks for payment options for that window. The chain writes CANCEL_POLICIES
 * and PAYMENT_OPTIONS into the shared object and enables the book button only when a usable
 * payment method comes back. Booking and the room-category screen open other activities, which
 * read the same shared object.
 */
package com.sylevik.android.features.hotels;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.booking.pax.PaxDetailActivity;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.features.shared.HeaderView;
import com.sylevik.android.models.Facility;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.Image;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.PaymentOptionRequest;
import com.sylevik.android.network.requests.ViewCancelPolicyRequest;
import com.sylevik.android.network.responses.PaymentOptionResponse;
import com.sylevik.android.network.responses.ViewCancelPolicyResponse;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own map-ready callback and slider-click listener, so both setupMap and setupSlider
 * register this instance rather than separate listener objects.
 */
public class HotelDetailActivity extends BaseActivity implements OnMapReadyCallback, BaseSliderView.OnSliderClickListener {
    private static final String TAG = HotelDetailActivity.class.getSimpleName();
    /**
     * Static and read by setupHeader and the ViewHolder constructor for every typeface lookup; it
     * is never assigned here, so its methods are reached through the type alone.
     */
    private static TypeFace mFontClass;
    /**
     * App-wide holder fetched in onCreate. CURRENT_HOTEL, SEARCH_DATA and MEALS are read from it,
     * and CANCEL_POLICIES and PAYMENT_OPTIONS are written back for later screens.
     */
    private SharedObject sharedObject;
    private HotelDetail hotelDetail;
    private HotelInfo hotelInfo;
    /**
     * Created only when both hotel parts exist, so every method that touches it relies on onCreate
     * having taken that branch.
     */
    private ViewHolder views;
    /**
     * Holds the policy and payment chain started in loadPolicyAndPaymentOptions, so onDestroy can
     * cancel it before the views go away.
     */
    private Subscription subscription;
    int adultCount,  childCount, childAge1, childAge2;
    /**
     * Both are set from the first room category in onCreate before any setHotelType call.
     * setHotelType reads bf_type for the meal suffix, and the price texts read currency.
     */
    String currency,bf_type;

    /**
     * Builds the whole screen in one pass, or shows a toast and closes when the shared object
     * lacks the current hotel's info or detail.
     */
    @SuppressLint({"DefaultLocale", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the ViewHolder is built, because its field initialisers look views up in
        // this layout.
        setContentView(R.layout.activity_hotel_detail);

        sharedObject = App.get(this).getSharedObject();

        // CURRENT_HOTEL may be null, in which case both locals stay null and the else branch at
        // the end finishes the activity.
        if (sharedObject.CURRENT_HOTEL != null) {
            hotelInfo = sharedObject.CURRENT_HOTEL.getInfo();
            hotelDetail = sharedObject.CURRENT_HOTEL.getDetail();
        }

        if (hotelInfo != null && hotelDetail != null) {
            // Built after setContentView; its constructor also applies typefaces to the labels.
            views = new ViewHolder();

            setupHeader();
            // Needs hotelDetail, and setupSlider needs both hotelDetail and views, so these calls
            // must stay after the null check and the ViewHolder construction.
            setupMap();
            setupSlider();

            views.title.setText(hotelInfo.name);
            views.desc.setText(hotelDetail.description);

            // Joins the non-null parts with " ," before each one after the first slot. For
            // example, address1 "Main St", address2 null, address3 "Old Town" and telephone "555"
            // gives "Main St ,Old Town ,555". If address1 is null and address2 is "X", the result
            // starts with " ,X".
            String str_address = "";
            if (hotelDetail.address1 != null) {
                str_address = hotelDetail.address1;
            }
            if (hotelDetail.address2 != null) {
                str_address = str_address + " ," + hotelDetail.address2;
            }
            if (hotelDetail.address3 != null) {
                str_address = str_address + " ," + hotelDetail.address3;
            }
            if (hotelDetail.telephone != null) {
                str_address = str_address + " ," + hotelDetail.telephone;
            }
            // A null message falls back to a fixed "No Message" text, so the field is never left
            // with layout text.
            if (hotelInfo.message != null) {
                views.message.setText(hotelInfo.message);
            } else {
                views.message.setText("No Message");
            }
            // The prefix is always shown; a null location just leaves an empty value after the
            // colon.
            if (hotelDetail.location != null) {
                views.hotel_location.setText(String.format("Hotel Location : %s", hotelDetail.location));
            } else {
                views.hotel_location.setText(String.format("Hotel Location : %s", ""));
            }
            views.address.setText(str_address.toString());
            // Booking needs no extras because the next screen reads the chosen hotel from the
            // shared object.
            views.book.setOnClickListener((view) -> {
                startActivity(new Intent(this, PaxDetailActivity.class));
            });

            // Guarded because the rating bar is looked up by id and may not exist in every layout
            // variant.
            if (views.rating != null) {
                views.rating.setRating(hotelInfo.rating);
            }

            // Lists one facility name per line, with a trailing newline after the last; a null
            // list leaves the field as the layout set it.
            if (hotelDetail.facilities != null) {
                StringBuilder facilities = new StringBuilder();
                for (Facility facility : hotelDetail.facilities) {
                    facilities.append(facility.name).append("\n");
                }
                views.facilities.setText(facilities.toString());
            }


            // Fills the single room-category card from category 0 only, because the loop breaks at
            // its end. When there are no categories the card keeps its layout text and currency
            // stays null.
            if (hotelInfo.roomCategory != null && !hotelInfo.roomCategory.isEmpty()) {
                currency = hotelInfo.currency;
                for (int i = 0; i < hotelInfo.roomCategory.size(); i++) {
                    views.hotel_room_category_name.setText(hotelInfo.roomCategory.get(i).getName());
                    // The number of room types decides the layout. Two or more fill both rows and
                    // reveal the second. One fills only the first row. Zero leaves both rows
                    // untouched.
                    int size = hotelInfo.roomCategory.get(i).getRoomType().size();
                    bf_type = hotelInfo.roomCategory.get(i).getBfType();

                    if (size > 1) {
                        // The first two room types fill the two rows of the room category card
                        for (int j = 0; j < hotelInfo.roomCategory.get(i).getRoomType().size(); j++) {
                            // Index 0 goes to the first row, with price, room-count wording and
                            // then the description through setHotelType position 1.
                            if (j == 0) {

                                float hotel_price = hotelInfo.roomCategory.get(i).getRoomType().get(j).getTotalPrice();
                                String hotel_type = hotelInfo.roomCategory.get(i).getRoomType().get(j).getType();

                                int room_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getNumRooms();
                                // Builds the price line as the currency, the friendly price and
                                // the stay size. For example, with currency "USD" and 3 rooms the
                                // text reads "USD ", then the formatted price, then " (Total Stay
                                // for 3 Rooms)". One room, or a count of 0 or less, falls to the
                                // singular wording.
                                if (room_count > 1) {
                                    views.hotel_room_category_price.setText(currency + " " + TravflexUtil.friendlyPrice(hotel_price) + " (Total Stay for " + room_count + " Rooms)");
                                } else {
                                    views.hotel_room_category_price.setText(currency + " " + TravflexUtil.friendlyPrice(hotel_price) + " (Total Stay for 1 Room)");
                                }


                                // Occupancy comes from the first rate's first room sequence. Each
                                // room type must carry at least one rate with at least one
                                // sequence, or these get(0) calls fail.
                                int adult_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getAdultNum();
                                int child_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildNum();
                                String child_age1 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge1();
                                String child_age2 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge2();

                                setHotelType(adult_count, child_count, child_age1, child_age2, hotel_type, 1);
                            }
                            // Index 1 fills the second row, which the layout keeps hidden until
                            // these two setVisibility calls. The description goes through
                            // setHotelType position 2.
                            if (j == 1) {


                                int  adult_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getAdultNum();
                                int child_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildNum();
                                String child_age1 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge1();
                                String child_age2 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge2();

                                float hotels_price = hotelInfo.roomCategory.get(i).getRoomType().get(j).getTotalPrice();

                                String hotel_type = hotelInfo.roomCategory.get(i).getRoomType().get(j).getType();

                                views.hotel_room_category_description1.setVisibility(View.VISIBLE);
                                views.hotel_room_category_price1.setVisibility(View.VISIBLE);

                                int room_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getNumRooms();
                                if (room_count > 1) {
                                    views.hotel_room_category_price1.setText(currency + " " + TravflexUtil.friendlyPrice(hotels_price) + " (Total Stay for " + room_count + " Rooms)");
                                } else {
                                    views.hotel_room_category_price1.setText(currency + " " + TravflexUtil.friendlyPrice(hotels_price) + " (Total Stay for 1 Room)");
                                }

                                setHotelType(adult_count, child_count, child_age1, child_age2, hotel_type, 2);

                                // Stops after the second room type, so any further types in the
                                // category are not shown on this card.
                                break;
                            }
                        }
                    }else {
                        // Runs for at most one room type here, because this branch is reached only
                        // when size is 0 or 1.
                        for (int j = 0; j < hotelInfo.roomCategory.get(i).getRoomType().size(); j++) {
                            float hotel_price = hotelInfo.roomCategory.get(i).getRoomType().get(j).getTotalPrice();
                            String hotel_type = hotelInfo.roomCategory.get(i).getRoomType().get(j).getType();

                            int room_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getNumRooms();
                            if (room_count > 1) {
                                views.hotel_room_category_price.setText(currency + " " + TravflexUtil.friendlyPrice(hotel_price) + " (Total Stay for " + room_count + " Rooms)");
                            } else {
                                views.hotel_room_category_price.setText(currency + " " + TravflexUtil.friendlyPrice(hotel_price) + " (Total Stay for 1 Room)");
                            }


                            int adult_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getAdultNum();
                            int child_count = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildNum();
                            String child_age1 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge1();
                            String child_age2 = hotelInfo.roomCategory.get(i).getRoomType().get(j).getRates().get(0).getRoomRate().getRoomSeqs().get(0).getChildAge2();

                            // Always position 1 here, because a single room type only has the
                            // first row to fill.
                            setHotelType(adult_count, child_count, child_age1, child_age2, hotel_type, 1);
                        }
                    }

                    // Only the first room category is shown on this screen
                    break;
                }
            }

            // Opens the full room-category screen with a slide-up transition. That screen gets no
            // extras, so it reads the hotel from shared state.
            views.hotel_room_category_description_read_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), HotelRoomCategoryActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.nothing);
                }
            });
            // Started last, after all views are filled, because its callbacks write to the policy
            // text and the book button.
            loadPolicyAndPaymentOptions();
        } else {
            Toast.makeText(this, "No hotel data", Toast.LENGTH_SHORT).show();
            // Closes right away, since no view holder exists to fill without hotel data.
            finish();
        }
    }

    // Picks the room description from the occupancy; position 1 fills the first row, any other the second row
    public void setHotelType(int adultCount, int childCount, String childAge1, String childAge2, String hotel_type,int position){
            // Only position 1 writes the first description row; every other value, such as the 2
            // passed from onCreate, writes the second row. In both rows, a bf_type of a single
            // space means no meal suffix. Any other value appends " - " and the MEALS entry for
            // that code.
            if(position == 1) {
                // With one adult and one child, a child older than 2 turns the room into "Twin".
                // For example, childAge1 "5" gives "Twin", while "2", "0" or an empty age keeps
                // the room type's own name.
                if (adultCount == 1 && childCount == 1) {
                    // Ages arrive as strings. Empty means unknown and skips parsing; any non-empty
                    // age must be a decimal integer for parseInt to succeed.
                    if (!childAge1.equals("")) {
                        if (Integer.parseInt(childAge1) > 2) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Twin");
                            } else {
                                views.hotel_room_category_description.setText("Twin" + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else {
                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }

                } else if (adultCount == 1 && childCount == 2) {
                    if (!childAge1.equals("") & !childAge2.equals("")) {
                        if (Integer.parseInt(childAge1) <= 2 && Integer.parseInt(childAge2) > 2 ||
                                Integer.parseInt(childAge1) > 2 && Integer.parseInt(childAge2) <= 2) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Twin");
                            } else {
                                views.hotel_room_category_description.setText("Twin" + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else if (Integer.parseInt(childAge1) > 2 && Integer.parseInt(childAge2) > 2) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Triple");
                            } else {
                                views.hotel_room_category_description.setText("Triple" + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }

                        }
                    } else {
                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }
                } else if (adultCount == 2 && childCount == 2) {
                    if (!childAge1.equals("") & !childAge2.equals("")) {
                        if (Integer.parseInt(childAge1) <= 11 || Integer.parseInt(childAge2) <= 11) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Quad");
                            } else {
                                views.hotel_room_category_description.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                            }

                        }
                    } else {
                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }
                } else if (adultCount == 3 && childCount == 1) {
                    if (!childAge1.equals("")) {
                        if (Integer.parseInt(childAge1) > 11) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Quad");
                            } else {
                                views.hotel_room_category_description.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }

                        }
                    } else {
                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }
                } else if (adultCount == 3 && childCount == 2) {
                    if (!childAge1.equals("") && !childAge2.equals("")) {
                        if (Integer.parseInt(childAge1) > 11 && Integer.parseInt(childAge2) > 11) {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText("Quad");
                            } else {
                                views.hotel_room_category_description.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else {
                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }
                } else {

                    if (bf_type.equals(" ")) {
                        views.hotel_room_category_description.setText(hotel_type);
                    } else {
                        views.hotel_room_category_description.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                    }
                }
            }else {
                // Mirrors the first-row rules word for word but writes to the second description
                // row. The two-adult, two-child test below is written as "both above 11 gives
                // Quad", which selects the same outcome as the first row's "either at most 11
                // keeps the type".
                if (adultCount == 1 && childCount == 1) {
                        if (!childAge1.equals("")) {
                            if (Integer.parseInt(childAge1) > 2) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Twin");
                                } else {
                                    views.hotel_room_category_description1.setText("Twin" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText(hotel_type);
                                } else {
                                    views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description1.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }

                    } else if (adultCount == 1 && childCount == 2) {
                        if (!childAge1.equals("") & !childAge2.equals("")) {
                            if (Integer.parseInt(childAge1) <= 2 && Integer.parseInt(childAge2) > 2 ||
                                    Integer.parseInt(childAge1) > 2 && Integer.parseInt(childAge2) <= 2) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Twin");
                                } else {
                                    views.hotel_room_category_description1.setText("Twin" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else if (Integer.parseInt(childAge1) > 2 && Integer.parseInt(childAge2) > 2) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Triple");
                                } else {
                                    views.hotel_room_category_description1.setText("Triple" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText(hotel_type);
                                } else {
                                    views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                                }

                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description1.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else if (adultCount == 2 && childCount == 2) {
                        if (!childAge1.equals("") & !childAge2.equals("")) {
                            // Both ages must exceed 11 for Quad; for example, "12" and "11" keep
                            // hotel_type.
                            if (Integer.parseInt(childAge1) > 11 && Integer.parseInt(childAge2) > 11) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Quad");
                                } else {
                                    views.hotel_room_category_description1.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText(hotel_type);
                                } else {
                                    views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                                }

                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description1.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else if (adultCount == 3 && childCount == 1) {
                        if (!childAge1.equals("")) {
                            if (Integer.parseInt(childAge1) > 11) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Quad");
                                } else {
                                    views.hotel_room_category_description1.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText(hotel_type);
                                } else {
                                    views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                                }

                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description1.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else if (adultCount == 3 && childCount == 2) {
                        if (!childAge1.equals("") && !childAge2.equals("")) {
                            if (Integer.parseInt(childAge1) > 11 && Integer.parseInt(childAge2) > 11) {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText("Quad");
                                } else {
                                    views.hotel_room_category_description1.setText("Quad" + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            } else {
                                if (bf_type.equals(" ")) {
                                    views.hotel_room_category_description1.setText(hotel_type);
                                } else {
                                    views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                                }
                            }
                        } else {
                            if (bf_type.equals(" ")) {
                                views.hotel_room_category_description1.setText(hotel_type);
                            } else {
                                views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                            }
                        }
                    } else {

                        if (bf_type.equals(" ")) {
                            views.hotel_room_category_description1.setText(hotel_type);
                        } else {
                            views.hotel_room_category_description1.setText(hotel_type + " - " + sharedObject.MEALS.get(bf_type));
                        }
                    }
                }

    }

    /**
     * Turns the shared header into a back-button header titled "Hotel". The right-hand text is
     * removed from layout, while the right icon keeps its space but is hidden.
     */
    private void setupHeader() {
        HeaderView headerView = new HeaderView(findViewById(R.id.header));

        headerView.setBackButton();
        headerView.title.setText("Hotel");
        // Uses the static font helper; this runs inside onCreate after the view holder is created.
        headerView.title.setTypeface(mFontClass.boldMontserratTypeFace(getApplicationContext()));
        // The left icon behaves like the system back action, so any back handling in the base
        // activity also applies.
        headerView.leftIcon.setOnClickListener((view) -> onBackPressed());
        headerView.rightText.setVisibility(View.GONE);
        headerView.rightIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the map only when both coordinates parse. Otherwise the whole map wrapper is
     * removed, so no empty map frame is shown.
     */
    private void setupMap() {
        // parseDouble yields null for a value it cannot parse, and that null is what the check
        // below relies on.
        Double lat = TravflexUtil.parseDouble(hotelDetail.latitude);
        Double lng = TravflexUtil.parseDouble(hotelDetail.longitude);

        if (lat != null && lng != null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.hotel_map);
            // Loading is asynchronous; the pin and camera are set later in onMapReady on this
            // activity.
            mapFragment.getMapAsync(this);
        } else {
            findViewById(R.id.hotel_map_wrapper).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the coordinates again because setupMap keeps no copy. The null check mirrors the one
     * there, even though this callback only arrives after it passed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Double lat = TravflexUtil.parseDouble(hotelDetail.latitude);
        Double lng = TravflexUtil.parseDouble(hotelDetail.longitude);

        if (lat != null && lng != null) {
            LatLng point = new LatLng(lat, lng);

            // Turns off all gestures so the map works as a fixed location preview. Zoom 16 frames
            // the surrounding streets around the single marker.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.addMarker(new MarkerOptions().position(point));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        }
    }

    /**
     * Adds one slide per image URL. Every slide uses center-crop and routes taps to onSliderClick.
     * An empty or null image list hides the slider instead.
     */
    private void setupSlider() {
        if (hotelDetail.images != null && hotelDetail.images.size() > 0) {
            for (Image image : hotelDetail.images) {
                DefaultSliderView slide = new DefaultSliderView(this);
                slide.image(image.url);
                slide.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                slide.setOnSliderClickListener(this);
                views.slider.addSlider(slide);
            }
            // Each slide stays 4000 ms. Auto-cycling starts only when there are at least two
            // images, because a single slide has nothing to rotate to.
            views.slider.setDuration(4000);
            if (hotelDetail.images.size() > 1) {
                views.slider.startAutoCycle();
            }
        } else {
            views.slider.setVisibility(View.GONE);
        }
    }

    /**
     * Stops auto-cycling while the screen is not visible; nothing restarts it here when the user
     * comes back.
     */
    @Override
    protected void onStop() {
        views.slider.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the policy and payment chain if it is still running, so its callbacks no longer
        // reach this activity's views after destruction.
        if (subscription != null) subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Opens the image viewer on every hotel image URL in slider order. It passes the slider's
     * current position as "current" and the URL list as "images", so the viewer opens on the slide
     * that was tapped.
     */
    @Override
    public void onSliderClick(BaseSliderView slide) {
        ArrayList<String> images = new ArrayList<>();
        for (Image image : hotelDetail.images) {
            images.add(image.url);
        }

        Intent intent = new Intent(HotelDetailActivity.this, ImageViewerActivity.class);
        intent.putExtra("current", views.slider.getCurrentPosition());
        intent.putStringArrayListExtra("images", images);
        startActivity(intent);
    }

    /**
     * Runs two requests in sequence and reaches the UI only at the end. The first request gets the
     * cancellation policy, the second gets the payment options that depend on it. Its success or
     * failure decides the book button text and the policy text.
     */
    private void loadPolicyAndPaymentOptions() {
        // The request is built from the selected hotel and the stored search data, so SEARCH_DATA
        // must be set before this screen opens.
        ViewCancelPolicyRequest request = TravflexUtil.getViewCancelPolicyRequest(hotelInfo, sharedObject.SEARCH_DATA);
        // retry(3) sits right after the policy call, so only that call is resubscribed, up to
        // three more times on error. Failures in the payment step are not retried.
        subscription = RestAPI.get().viewCancelPolicy(request)
                .retry(3)
                .flatMap((ViewCancelPolicyResponse resp) -> {
                    // Takes the largest cancelDays across all policies, with 0 when there are
                    // none. For example, policies with 3, 7 and 1 days give 7.
                    int cancelDay = 0;
                    sharedObject.CANCEL_POLICIES = new ArrayList<>(); // none unless this hotel's response has some
                    if (resp.response.policies != null) {
                        sharedObject.CANCEL_POLICIES = resp.response.policies;
                        for (ViewCancelPolicyResponse.Policy policy : sharedObject.CANCEL_POLICIES) {
                            if (cancelDay < policy.cancelDays) {
                                cancelDay = policy.cancelDays;
                            }
                        }
                    }
                    // The payment options are asked for the check-in date and that longest cancel
                    // window, so the offered methods can depend on how long cancellation stays
                    // open.
                    return RestAPI.get().getPaymentOptions(new PaymentOptionRequest(sharedObject.SEARCH_DATA.checkIn, cancelDay));
                })
                .flatMap((PaymentOptionResponse resp) -> {
                    // Booking is allowed when there is no error and at least one of these holds:
                    // credit card, credit limit, or money transfer combined with at least one
                    // cancel policy. Transfer alone with an empty policy list is refused.
                    if (resp.response.error == null) {
                        if (resp.response.isCreditCard() || resp.response.isCreditLimit() || (resp.response.isTransferMoney() && !sharedObject.CANCEL_POLICIES.isEmpty())) {
                            // Stored only on success, so later booking screens read payment
                            // options that were accepted here.
                            sharedObject.PAYMENT_OPTIONS = resp.response;
                            return Observable.just(true);
                        }
                        // Turns a response with no usable method into an error, so it reaches the
                        // same error handler as a network failure.
                        return Observable.<Boolean>error(new RuntimeException("Unable To Book"));
                    }
                    // A server error becomes an error whose message is the server's description,
                    // which the handler below logs.
                    return Observable.<Boolean>error(new RuntimeException(resp.response.error.errorDescription));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((resp) -> {
                    // Runs on the main thread because of observeOn. The policy text is rebuilt
                    // from the CANCEL_POLICIES stored in the first step, read as HTML.
                    views.policyText.setText(Html.fromHtml(TravflexUtil.getFormattedCancelPolicy(HotelDetailActivity.this)));
                    // Only this success path enables the book button and sets its final label.
                    views.book.setEnabled(true);
                    views.book.setText(getString(R.string.hotel_detail_book));
                }, (err) -> {
                    // Appending "" keeps the log call valid when the error has no message.
                    Log.e(TAG, err.getMessage() + "");
                    // The error path only changes the texts and never enables the button.
                    views.book.setText("Not available");
                    views.policyText.setText("No cancellation policy and payment options");
                });
    }

    /**
     * Looks up every view once when the holder is created, because field initialisers run before
     * the constructor body. The holder must therefore be built after setContentView.
     */
    private class ViewHolder {
        SliderLayout slider = (SliderLayout) findViewById(R.id.hotel_slider);
        RatingBar rating = (RatingBar) findViewById(R.id.hotel_rating);
        TextView title = (TextView) findViewById(R.id.hotel_name);
        TextView desc = (TextView) findViewById(R.id.hotel_detail_desc);
        TextView policyTitle = (TextView) findViewById(R.id.hotel_detail_policy_title);
        TextView policyText = (TextView) findViewById(R.id.hotel_detail_policy_text);
        TextView facilities = (TextView) findViewById(R.id.hotel_detail_facilities);
        Button book = (Button) findViewById(R.id.hotel_book);
        TextView address = (TextView) findViewById(R.id.hotel_address);
        TextView message = (TextView) findViewById(R.id.hotel_message);
        TextView hotel_location = (TextView) findViewById(R.id.txt_hotel_location);
        TextView tv_hotel_address_title = (TextView) findViewById(R.id.tv_hotel_address_title);
        TextView tv_hotel_message_title = (TextView) findViewById(R.id.tv_hotel_message_title);
        TextView tv_hotel_faciliti_title = (TextView) findViewById(R.id.tv_hotel_faciliti_title);
        TextView tv_hotel_desc_title = (TextView) findViewById(R.id.tv_hotel_desc_title);
        TextView hotel_room_category_name = (TextView) findViewById(R.id.hotel_room_category_name);
        TextView hotel_room_category_description = (TextView) findViewById(R.id.hotel_room_category_description);
        TextView hotel_room_category_price = (TextView) findViewById(R.id.hotel_room_category_price);
        TextView hotel_room_category_description1 = (TextView) findViewById(R.id.hotel_room_category_description1);
        TextView hotel_room_category_price1 = (TextView) findViewById(R.id.hotel_room_category_price1);
        Button hotel_room_category_description_read_more = (Button) findViewById(R.id.hotel_room_category_description_read_more);
        LinearLayout rooms;
        ListView lv_room;

        /**
         * Headings, the title, the book button and the category name get the regular weight. Body
         * texts, descriptions and prices get the light weight.
         */
        public ViewHolder() {
            title.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            book.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            hotel_room_category_name.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            hotel_room_category_description_read_more.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));

            tv_hotel_address_title.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_hotel_message_title.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_hotel_faciliti_title.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            tv_hotel_desc_title.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));

            policyTitle.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));
            // Both description rows and both price rows get the light face here, including the
            // second-row views, which stay hidden until a category has two room types.
            hotel_room_category_description.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            hotel_room_category_description1.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            hotel_room_category_price.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            hotel_room_category_price1.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            policyText.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            facilities.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            address.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            hotel_location.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            message.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
            desc.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));


        }
    }
}
