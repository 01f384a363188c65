/*
 * Four ways a new forecast can start. Unlike MonthsOfYear, each toString call fetches its text
 * again from ModelI18n, using a NEW_FORECAST_DLG key from ModelMessages.
 */
package hec2.rts.model;

public enum NewForecastType {
	NewForecast {
		@Override
		public String toString() {
			return ModelI18n.getI18n(ModelMessages.NEW_FORECAST_DLG_NEW_FORECAST).getText();
		}
	},
	FromExistingForecast {
		@Override
		public String toString() {
			return ModelI18n.getI18n(ModelMessages.NEW_FORECAST_DLG_FROM_EXISTING_FORECAST).getText();
		}
	},
	FromArchivedForecast {
		@Override
		public String toString() {
			return ModelI18n.getI18n(ModelMessages.NEW_FORECAST_DLG_FROM_ARCHIVED_FORECAST).getText();
		}
	},
	FromImportedForecast {
		@Override
		public String toString() {
			return ModelI18n.getI18n(ModelMessages.NEW_FORECAST_DLG_FROM_IMPORTED_FORECAST).getText();
		}
	};
}
